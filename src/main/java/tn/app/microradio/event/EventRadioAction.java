package tn.app.microradio.event;

/**
 * Interface commune aux evenements en rapport avec le service de radio.
 */
public interface EventRadioAction {
}

// Stands in for androidx.databinding.DataBindingComponent, missing from databinding-runtime 9.0.0.
package androidx.databinding;

public interface DataBindingComponent {
}

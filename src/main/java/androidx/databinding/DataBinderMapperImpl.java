package androidx.databinding;

/**
 * What the data-binding compiler would generate in the app: the mapper DataBindingUtil loads,
 * merging the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new tn.app.microradio.DataBinderMapperImpl());
    }
}

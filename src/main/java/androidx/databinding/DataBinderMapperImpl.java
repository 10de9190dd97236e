package androidx.databinding;

/**
 * The app's merged binder mapper, which DataBindingUtil loads: this module's mapper, which brings in
 * the library modules' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.prilevan.switcher.DataBinderMapperImpl());
  }
}

package androidx.databinding;

/**
 * The root mapper DataBindingUtil creates. It starts from the app module's mapper; the merged
 * mapper then adds the mappers that one names (base adapters and the core module) and asks each
 * in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garnetec.app.DataBinderMapperImpl());
  }
}

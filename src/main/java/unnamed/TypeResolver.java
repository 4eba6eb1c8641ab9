package unnamed;

/**
 * Maps a Class to its handle; both carry the same T.
 */
public interface TypeResolver {
    /**
     * Returns the handle for the given type.
     */
    <T> TypeHandle<T> resolve(Class<T> type);
}

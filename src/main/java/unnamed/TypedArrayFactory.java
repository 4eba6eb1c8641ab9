package unnamed;

/**
 * Defines a factory for typed arrays.
 */
public interface TypedArrayFactory<T> {
    /**
     * Creates a new array.
     */
    T newArray(int size);

    /**
     * Implementations supply all four methods; none has a default body.
     */
    public abstract int size();

    public abstract int indexOf(T t);

    /**
     * Gets an identifying tag.
     */
    String getTag();

}

package unnamed;

import java.util.Arrays;

/**
 * Default implementation of a byte slicer.
 */
public final class DefaultByteSlicer implements ByteSlicer {

    @Override
    public final byte[] slice(byte[] arr, int start, int untill) {
        // untill is a length: start 2 with untill 3 copies indexes 2 to 4.
        return Arrays.copyOfRange(arr, start, untill + start);
    }

}

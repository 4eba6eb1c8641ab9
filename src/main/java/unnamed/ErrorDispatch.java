package unnamed;

import java.io.IOException;

/**
 * Delivers the stored IOException to the owner's listener each time it is run.
 */
public final class ErrorDispatch implements Runnable {
    /** Our host. */
    public final ErrorHandler owner;
    /** The error to dispatch. */
    public final IOException error;

    public ErrorDispatch(ErrorHandler owner, IOException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        ErrorHandler.getListener(owner).onError(error);
    }

}

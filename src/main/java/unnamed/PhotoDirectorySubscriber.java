/*
 * Receives lists of photo directories from a reactive-streams publisher and forwards each list, or
 * an error message, to the presenter's current view. The view is fetched anew for each signal and
 * skipped when null, so signals that arrive while no view is attached are dropped. Completion does
 * nothing.
 */
package unnamed;

import com.gallery.model.PhotoDirectory;
import com.gallery.presenters.PhotoPresenterImpl;
import com.gallery.views.PhotoView;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class PhotoDirectorySubscriber implements Subscriber<List<PhotoDirectory>> {
    public final PhotoPresenterImpl presenter;

    public PhotoDirectorySubscriber(PhotoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Unbounded demand, so a publisher that honours backpressure delivers the directories.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(List<PhotoDirectory> photoDirectories) {
        PhotoView view = presenter.getView();
        if (view != null) {
            view.showDirectories(photoDirectories);
        }
    }

    @Override
    public void onError(Throwable t) {
        PhotoView view = presenter.getView();
        if (view != null) {
            // Throwable.getMessage can return null, and that null is passed on to the view
            // unchanged.
            view.showError(t.getMessage());
        }
    }

    @Override
    public void onComplete() {
        // NOP
    }

}

/*
 * Subscribes an observer to a source that turns out to be a Callable, bypassing the normal
 * operator chain. The callable runs once on the calling thread, and a non-null result goes through
 * the mapper to an inner Completable, Single or Maybe source, which the observer is then
 * subscribed to. A null result completes the observer at once, and any non-fatal failure is
 * delivered as an error. Each method returns true when it took this path and false when the source
 * is not a Callable, in which case the caller must subscribe the normal way. The Single and Maybe
 * variants adapt the plain Observer with SingleToObservable or MaybeToObservable.
 */
package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.single.SingleToObservable;

import java.util.concurrent.Callable;

public final class CallableSourceHelper
{
    /**
     * Returns true whenever source is a Callable, even when the call or the mapper fails, because
     * the observer has then already been signalled; false means nothing was signalled.
     */
    public static <T> boolean subscribeCompletable(Object source,
                                                   Function<? super T,

                                                           ? extends CompletableSource> mapper,
                                                   CompletableObserver observer)
    {
        if (source instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<T> callable = (Callable<T>)source;
            CompletableSource cs;
            try {
                T value = callable.call();
                if (value != null) {
                    cs = mapper.apply(value);
                    // A null from the mapper makes requireNonNull throw NullPointerException,
                    // which the catch below turns into an onError rather than a crash.
                    ObjectHelper.requireNonNull(cs, "The mapper returned a null CompletableSource");
                } else {
                    cs = null;
                }
            } catch (Throwable e) {
                // Fatal errors are rethrown here; all others reach the observer through
                // EmptyDisposable.error, which calls onSubscribe before onError.
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return true;
            }
            if (cs == null) {
                // A callable that returned null counts as empty, so the observer gets onSubscribe
                // and onComplete with no inner source.
                EmptyDisposable.complete(observer);
            } else {
                cs.subscribe(observer);
            }
            return true;
        }
        return false;
    }

    public static <T, R> boolean subscribeSingle(Object source,
                                                 Function<? super T,

                                                         ? extends SingleSource<? extends R>> mapper,
                                                 Observer<? super R> observer)
    {
        if (source instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<T> callable = (Callable<T>)source;
            SingleSource<? extends R> cs;
            try {
                T value = callable.call();
                if (value != null) {
                    cs = mapper.apply(value);

                    ObjectHelper.requireNonNull(cs, "The mapper returned a null SingleSource");
                } else {
                    cs = null;
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return true;
            }
            if (cs == null) {
                EmptyDisposable.complete(observer);
            } else {
                // The wrapper turns the single's success into one onNext followed by onComplete on
                // the Observer.
                cs.subscribe(SingleToObservable.create(observer));
            }
            return true;
        }
        return false;
    }

    public static <T, R> boolean subscribeMaybe(Object source,
                                                Function<? super T,

                                                        ? extends MaybeSource<? extends R>> mapper,
                                                Observer<? super R> observer)
    {
        if (source instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<T> callable = (Callable<T>)source;
            MaybeSource<? extends R> cs;
            try {
                T value = callable.call();
                if (value != null) {
                    cs = mapper.apply(value);

                    ObjectHelper.requireNonNull(cs, "The mapper returned a null MaybeSource");
                } else {
                    cs = null;
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return true;
            }
            if (cs == null) {
                EmptyDisposable.complete(observer);
            } else {
                // Same adaptation for Maybe; an empty Maybe reaches the observer as onComplete
                // alone.
                cs.subscribe(MaybeToObservable.create(observer));
            }
            return true;
        }
        return false;
    }
}

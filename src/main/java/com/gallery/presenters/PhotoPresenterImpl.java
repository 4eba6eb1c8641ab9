/*
 * Queries the MediaStore for image file paths on an RxJava io thread. It emits them once, as a
 * single directory in a one-item list, to a PhotoDirectorySubscriber built around this presenter.
 * loadPhotos starts each load, and subscribe is the body that runs for it, so every call queries
 * afresh. The view is held only until detachView, after which getView returns null.
 */
package com.gallery.presenters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gallery.model.Photo;
import com.gallery.model.PhotoDirectory;
import com.gallery.views.PhotoView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import unnamed.PhotoDirectorySubscriber;

/**
 * Loads the MediaStore images, newest first, off the main thread and hands them to the view.
 */
public class PhotoPresenterImpl implements FlowableOnSubscribe<List<PhotoDirectory>> {

    public Context context;
    public PhotoView view;

    public PhotoPresenterImpl(Context context, PhotoView view) {
        this.context = context;
        this.view = view;
    }

    public PhotoView getView() {
        return view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * PhotoDirectorySubscriber requests every item as it subscribes, and the one list emitted needs
     * no buffering.
     */
    public void loadPhotos() {
        // Each call creates and subscribes a new Flowable, so each refresh runs its own query.
        // subscribeOn moves the query in subscribe off the caller's thread.
        Flowable.create(this, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .subscribe(new PhotoDirectorySubscriber(this));
    }

    @Override
    public void subscribe(FlowableEmitter<List<PhotoDirectory>> emitter) {
        PhotoDirectory all = new PhotoDirectory();
        // A null cursor (no provider) means no photos.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // Only the DATA column is requested, so column 0 is the file path. Rows come newest
            // first because of the DATE_ADDED DESC order.
            while (cursor.moveToNext())
                all.photos.add(new Photo(cursor.getString(0)));
            cursor.close();
        }
        // The list is emitted even when the directory is empty, so a load that finds no images
        // still emits once and then completes.
        List<PhotoDirectory> directories = new ArrayList<>();
        directories.add(all);
        emitter.onNext(directories);
        emitter.onComplete();
    }
}

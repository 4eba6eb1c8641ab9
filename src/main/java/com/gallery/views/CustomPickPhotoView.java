/*
 * Sets up a photo grid on itself and hands loading to a PhotoPresenterImpl, which reports back
 * through the PhotoView methods. Those methods run on the loader's thread, so they only post a
 * message to a Handler on the main looper. handleMessage then changes the adapter, the background
 * and the progress setter on the UI thread. setup must run before any other method, since they all
 * use the adapter or presenter it creates. The selection lives in the adapter's selected list.
 */
package com.gallery.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Toast;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.PhotoDirectory;
import com.gallery.presenters.PhotoPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's photos. The loader's results come back on the main thread through
 * handleMessage.
 */
public class CustomPickPhotoView extends RecyclerView implements PhotoView, Handler.Callback {

    public enum TYPE { GALLERY_WITH_IMAGES }

    /**
     * onLoadingStarted: loading started; onLoadingFinished: loading finished (after every load);
     * c: not called by the grid.
     */
    public interface IProgressSetter {
        void c();
        void onLoadingFinished();
        void onLoadingStarted();
    }

    public IProgressSetter progressSetter;
    public ThumbPhotoAdapter adapter;
    public PhotoPresenterImpl presenter;
    /**
     * Bound to the main looper whatever thread creates the view, so handleMessage always runs on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    public int noMediaRes;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Sets the grid up and loads the photos. noMediaRes shows when there are none. The folder, the
     * flag and the last three values are not used.
     */
    public void setup(TYPE type, Object folder, int itemLayout, int spanCount, int pickMode, int maxSelected,
                  boolean flag, int noMediaRes, int selectedRes, int v1, int v2, int v3) {
        this.noMediaRes = noMediaRes;
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        adapter = new ThumbPhotoAdapter(getContext(), itemLayout, pickMode, maxSelected, selectedRes);
        setAdapter(adapter);
        presenter = new PhotoPresenterImpl(getContext(), this);
        refresh();
    }

    /**
     * Called when the screen stops without finishing; the grid keeps its state.
     */
    public void onScreenStopped(boolean flag, Object folder) {
    }

    /**
     * Starts a new load on each call. The progress setter must be set before this call for
     * onLoadingStarted to reach it.
     */
    public void refresh() {
        if (progressSetter != null)
            progressSetter.onLoadingStarted();
        presenter.loadPhotos();
    }

    /**
     * Releases the grid: later results are dropped.
     */
    public void release() {
        presenter.detachView();
    }

    public ArrayList<String> getSelectedImages() {
        // Returns the adapter's own list, so later taps and selectImage or unselectImage calls
        // show through in the list returned.
        return adapter.selected;
    }

    public void setMaxSelected(int maxSelected) {
        adapter.maxSelected = maxSelected;
    }

    public void setCustomItems(ArrayList<Object> items) {
        // Custom items take the first positions, so every photo shifts by the number of items.
        // Each entry must be an Integer drawable id.
        adapter.customItems = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts as a tap on the photo, unless it is already selected.
     */
    public void selectImage(String path) {
        // Goes through tap, so listener callbacks fire and the limit applies. In single pick it
        // replaces the current pick.
        if (!adapter.selected.contains(path))
            adapter.tap(adapter.find(path));
    }

    public void unselectImage(String path) {
        // Unlike selectImage, this fires no IItemsListener callback. A path that is not selected
        // changes nothing but causes a redraw.
        adapter.selected.remove(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDirectories(List<PhotoDirectory> directories) {
        // what 0 carries the directories and what 1 the error text. handleMessage treats every
        // code other than 0 as an error.
        handler.obtainMessage(0, directories).sendToTarget();
    }

    @Override
    public void showError(String message) {
        handler.obtainMessage(1, message).sendToTarget();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // The photos are replaced, not merged, while the selected paths stay, so selections
            // carry over to reloaded photos with the same paths.
            adapter.photos.clear();
            for (PhotoDirectory directory : (List<PhotoDirectory>) msg.obj)
                adapter.photos.addAll(directory.photos);
            adapter.notifyDataSetChanged();
            // Resource 0 removes the background, so the no-media image goes away once a later load
            // finds photos.
            setBackgroundResource(adapter.photos.isEmpty() ? noMediaRes : 0);
        } else {
            Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
        if (progressSetter != null)
            progressSetter.onLoadingFinished();
        return true;
    }
}

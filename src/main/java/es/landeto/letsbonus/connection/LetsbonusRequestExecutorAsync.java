/*
 * Base class for background requests: a subclass supplies doAsync, and execute wraps one call of
 * it, using the input given at construction, in an Observable that runs on a new thread and
 * delivers its result on the Android main thread.
 */
package es.landeto.letsbonus.connection;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class LetsbonusRequestExecutorAsync<I, In> {

    /**
     * Set around each doAsync run and cleared on both success and failure; it is volatile because
     * it is written on the worker thread and read elsewhere through isExecuting().
     */
    protected volatile boolean isExecuting;
    private In in = null;
    private String TAG = LetsbonusRequestExecutorAsync.class.getSimpleName();

    public LetsbonusRequestExecutorAsync(){
        this.in = null;
    }

    public LetsbonusRequestExecutorAsync(In input){
        this.in = input;
    }

    public Observable execute() {

        return Observable.create(new Observable.OnSubscribe<I>() {
            @Override
            public void call(Subscriber<? super I> subscriber) {
                try {
                    isExecuting = true;
                    Log.d(TAG, "ExecutingRequest");
                    subscriber.onStart();
                    subscriber.onNext(doAsync(in));
                    subscriber.onCompleted();
                    isExecuting = false;
                } catch (Exception e) {
                    isExecuting = false;
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public abstract I doAsync(In in);

    public boolean isExecuting() {
        return isExecuting;
    }
}

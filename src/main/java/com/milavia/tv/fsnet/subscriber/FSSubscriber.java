/*
 * Adapts the rx Subscriber to two callbacks: each onNext goes to onSuccess, onError goes to
 * onFailed, and completion is ignored.
 */
package com.milavia.tv.fsnet.subscriber;

import com.milavia.tv.fsnet.entity.EntityBase;

import rx.Subscriber;

/**
 * 请求结果：成功交给 onSuccess，任何错误交给 onFailed
 */
public abstract class FSSubscriber<T extends EntityBase> extends Subscriber<T> {

    public abstract void onSuccess(T entity);

    public abstract void onFailed(Throwable e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // RxJava delivers nothing after onError, so onFailed runs at most once per subscription.
        onFailed(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}

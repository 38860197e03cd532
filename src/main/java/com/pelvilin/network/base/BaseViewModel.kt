package com.pelvilin.network.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * netErrorLiveData receives the code of every finished request that reports to it.
 */
open class BaseViewModel : ViewModel() {
    val netErrorLiveData: MutableLiveData<Int> = MutableLiveData()
    val mDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        mDisposable.clear()
    }
}

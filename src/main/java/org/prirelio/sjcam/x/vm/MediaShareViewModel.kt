/*
 * Relays media-screen events through LiveData fields, one per event, for observers to read. Each
 * method writes to its own field, and a mode change is wrapped in a CameraMediaChangeBean.
 */
package org.prirelio.sjcam.x.vm

import androidx.lifecycle.MutableLiveData

import org.prirelio.sjcam.x.base.BaseViewModel
import org.prirelio.sjcam.x.bean.CameraMediaChangeBean
import org.prirelio.sjcam.x.bean.FileBean

class MediaShareViewModel : BaseViewModel() {
    val loadErrorLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val changeModelLiveData: MutableLiveData<CameraMediaChangeBean> = MutableLiveData()

    val removeSelectedItemsLiveData: MutableLiveData<List<FileBean>> = MutableLiveData()

    val calendarLiveData: MutableLiveData<Boolean> = MutableLiveData()


    val refreshLiveData: MutableLiveData<Boolean> = MutableLiveData()


    fun loadError() {
        loadErrorLiveData.value = true
    }
    fun changeModel(isCalendar: Boolean, isLocal: Boolean) {
        changeModelLiveData.value = CameraMediaChangeBean(isCalendar, isLocal)
    }
    fun removeSelectedItems(list: MutableList<FileBean>) {
        removeSelectedItemsLiveData.value = list
    }
    fun setCalendar(isCalendar: Boolean) {
        calendarLiveData.value = isCalendar
    }

    /**
     * Uses postValue, unlike the other setters, so it may be called off the main thread. The value
     * reaches observers later, on the main thread.
     */
    fun refreshReqData(isRequest: Boolean){
        refreshLiveData.postValue(isRequest)
    }
}

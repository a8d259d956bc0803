/*
 * Base for view-binding fragments that defer setup until the fragment is first resumed rather than
 * when its view is created. isFirstResume links the calls: the first onResume runs initView,
 * observeViewModel and initEvent once, onDestroyView sets the flag back so a rebuilt view is set
 * up again, and setViewPagerVisibility forwards show and hide calls only after that setup has run.
 */
package org.prirelio.sjcam.x.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.prirelio.sjcam.x.log.AppLog

abstract class BaseLazyFragment<VB : ViewBinding> : Fragment() {

    lateinit var binding: VB
        protected set
    protected var ctx: Context? = null

    private var isVisibleToUser = false
    private var isFirstResume = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateLayout(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onResume() {
        super.onResume()
        handleFragmentVisibility()
    }

    private fun handleFragmentVisibility() {
        // Later resumes of the same view skip setup, so observers and listeners are not added a
        // second time.
        if (isFirstResume) {
            onFragmentFirst()
            isFirstResume = false
        }
    }

    private fun onFragmentFirst() {
        initView()
        observeViewModel()
        initEvent()
    }

    open fun onFragmentShow() {}
    open fun onFragmentHide() {}

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.e("CameraMediaFragment","===onDestroyView=====")
        isFirstResume = true
    }

    open fun reqDataAfterCameraTakeClick(){}

    fun setViewPagerVisibility(isVisible: Boolean) {
        // Calls made before the first resume, or after the view is destroyed and before the next
        // resume, are dropped.
        if (!isFirstResume) {
            if (isVisible) {
                onFragmentShow()
            } else {
                onFragmentHide()
            }
        }
    }

    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): VB

    abstract fun initView()
    abstract fun initEvent()
    abstract fun observeViewModel()
}

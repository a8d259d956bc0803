/*
 * Base for fragments whose layout comes from a view binding: onCreateView inflates it through the
 * subclass's inflateLayout, and onViewCreated then runs initView, observeViewModel and initEvent
 * in that order, so observers exist before event handlers are wired.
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

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    protected lateinit var binding: VB

    protected var ctx: Context? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // False is passed because the fragment manager adds the returned root to the container
        // itself; binding stays unset until here, so reading it earlier throws.
        binding = inflateLayout(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        AppLog.e("fragment创建","onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        initEvent()
    }

    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): VB

    abstract fun initView()
    abstract fun initEvent()
    abstract fun observeViewModel()

}

/*
 * Displays the app name, version, build number and environment from AppInfoViewModel, and reports
 * timing for the screen. The performance timer starts in onCreate. On each appInfo emission the
 * activity reports the content load time, stamps the start of painting, binds the four fields and
 * logs the paint time through the view model. A back press runs the default handling first and
 * then notifies the view model.
 */
package com.veltavo.tve.presentation.activities

import android.os.Bundle
import androidx.lifecycle.Observer
import com.veltavo.tve.databinding.AppInfoBinding
import com.veltavo.tve.presentation.viewmodel.AppInfoData
import com.veltavo.tve.presentation.viewmodel.AppInfoViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AppInfoActivity : TrackedActivity() {

    private val viewModel: AppInfoViewModel by lazy { getViewModel() }

    private lateinit var binding: AppInfoBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started before the layout is inflated, so the content load time read in the observer
        // also covers inflation and setup.
        initPerformanceTimer()
        binding = AppInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        observeAppInfo()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.onBackPressed()
    }

    private fun observeAppInfo() {
        viewModel.appInfo.observe(
            this,
            Observer { appInfo ->
                setContentLoadTime(performanceTimer.getContentLoadTime())

                // The paint start is stamped just before binding, so the paint time logged next
                // covers the text binding step.
                performanceTimer.setScreenPaintStartTimestamp()
                bindAppInfo(appInfo)
                viewModel.logScreenPaint(
                    screenName = screenName,
                    screenPaintTime = performanceTimer.getScreenPaintTime()
                )
            }
        )
    }

    private fun bindAppInfo(appInfo: AppInfoData) {
        binding.primaryText.text = appInfo.appName
        binding.secondaryText.text = appInfo.appVersion
        binding.tertiaryText.text = appInfo.buildNumber
        binding.quaternaryText.text = appInfo.environment
    }
}

/*
 * Displays an article body in a web view, styled from theme attributes. At construction, the
 * header and body styles are read from styled attributes, falling back to the ArticleHeader and
 * ArticleBody styles, and then handed to an ArticleFormatter. bind either loads the body as given
 * or passes it through the formatter first. The web view's client publishes each finished page URL
 * to a subject and sends mailto links to an external mail handler instead of loading them.
 */
package com.veltavo.tve.ui.components.views.article

import android.content.Context
import android.net.MailTo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.res.getStringOrThrow

import com.veltavo.common.dimens.convert
import com.veltavo.common.formatting.format
import com.veltavo.common.webview.WebViewLoader
import com.veltavo.scigo.R
import com.veltavo.tve.UiStyleables
import com.veltavo.tve.databinding.ArticleWidgetBinding
import com.veltavo.tve.extensions.ExternalLinks
import com.veltavo.tve.ui.components.models.ArticleModel
import com.veltavo.tve.ui.components.models.ArticleModel.ArticleBodyType
import com.veltavo.tve.ui.components.views.BindableWidget

class ArticleWidget @JvmOverloads constructor(
    context: Context,
    private val attributes: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : BindableWidget<ArticleModel>(context, attributes, defStyleAttr) {

    /**
     * Set by bind before either render method runs; calling renderRaw or renderFormatted earlier
     * throws, because this lateinit is still unset.
     */
    private lateinit var articleBody: String
    /**
     * Assigned in getBindingView, which also installs the web view client; loadHtml and
     * setupWebViewClient both read it.
     */
    private lateinit var binding: ArticleWidgetBinding
    private var headerStyle = ArticleStyle()
    private var bodyStyle = ArticleStyle()

    /**
     * Emits the URL of each page the web view finishes loading.
     */
    private val pageFinishedSubject: io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()

    private val formatter: ArticleFormatter

    /**
     * Both styles are filled before the formatter is created from them.
     */
    init {
        applyHeaderStyle()
        applyBodyStyle()
        formatter = ArticleFormatter(headerStyle, bodyStyle)
    }

    /**
     * A body type other than Formatted or Raw loads nothing, so the web view keeps whatever it
     * showed before.
     */
    override fun bind(model: ArticleModel) {
        articleBody = model.body
        val bodyType = model.bodyType
        if (bodyType == ArticleBodyType.Formatted) {
            renderFormatted()
        } else if (bodyType == ArticleBodyType.Raw) {
            renderRaw()
        }
    }

    fun loadHtml(data: String) {
        WebViewLoader.load(binding.articleWebView, data)
    }

    override fun getBindingView(): View {
        binding = ArticleWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        setupWebViewClient()
        return binding.root
    }

    fun renderRaw() {
        loadHtml(articleBody)
    }

    fun renderFormatted() {
        loadHtml(formatter.format(articleBody))
    }

    fun setupWebViewClient() {
        binding.articleWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pageFinishedSubject.onNext(url)
            }

            // For a mailto link, returning true stops the web view from navigating and hands the
            // address to the mail handler. A null request yields the string "null", which is not a
            // mailto, so it falls through to the default behaviour.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                return when {
                    MailTo.isMailTo(url) -> {
                        ExternalLinks.openMailTo(url, context)
                        true
                    }
                    else -> super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    fun applyBodyStyle() {
        // Explicit attributes and defStyleAttr take precedence over the ArticleBody style, and the
        // integer arguments below are indices into articleBodyAttrs. getStringOrThrow throws if
        // the typeface or color is absent, while size, spacing and margin default to 0 and the
        // font name to empty. The typed array is recycled once read.
        val ta = context.obtainStyledAttributes(attributes, UiStyleables.articleBodyAttrs, defStyleAttr, R.style.ArticleBody)
        bodyStyle.setTypeface(ta.getStringOrThrow(4).format())
        bodyStyle.setColor(ta.getStringOrThrow(0).format())
        bodyStyle.setTextSize(ta.getDimension(2, 0f))
        bodyStyle.setLineSpacing(ta.getFloat(3, 0f))
        bodyStyle.setFontName(ta.getString(1).orEmpty())
        bodyStyle.setMargin(ta.getDimension(5, 0f).toInt().convert())
        ta.recycle()
    }

    fun applyHeaderStyle() {
        // Only the typeface is read for the header; like the body typeface, it throws if the
        // attribute is missing.
        val ta = context.obtainStyledAttributes(attributes, UiStyleables.articleHeaderAttrs, defStyleAttr, R.style.ArticleHeader)
        headerStyle.setTypeface(ta.getStringOrThrow(0).format())
        ta.recycle()
    }
}

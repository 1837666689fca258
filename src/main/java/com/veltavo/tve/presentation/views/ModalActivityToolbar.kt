/*
 * Toolbar for modal pages that reacts to each page load in a fixed order. It picks a toolbar
 * delegate from the page route, sets its own visibility from the request context and route, and
 * updates the window flags. It then observes scroll offsets to keep list content below it, and
 * finally reports the page type to the playback presenter. On inflation it wires the back button
 * and observes partner-logo LiveData against the host activity's lifecycle. The delegate is kept
 * across page loads until release(), which detaching from the window triggers.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.luna.presentation.LunaModalActivityToolbar
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.scigo.R
import com.veltavo.tve.eventmanager.screeneventtriggers.BackPressClickEventTrigger
import com.veltavo.tve.extensions.ContextExtensions
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.presentation.views.toolbar.ScrollingToolbarDelegate
import com.veltavo.tve.presentation.views.toolbar.StaticToolbarDelegate
import com.veltavo.tve.presentation.views.toolbar.ToolbarDelegate
import com.veltavo.tve.ui.components.models.PageType
import com.veltavo.tve.ui.components.presenters.ChannelPlaybackPresenter
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.ImageBindingUtils
import com.veltavo.tve.ui.components.views.hero.HeroCarouselWidget
import org.koin.core.component.KoinComponent

open class ModalActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaModalActivityToolbar(context, attrs, defStyleAttr), KoinComponent {

    private lateinit var logoImage: AppCompatImageView
    private lateinit var logoText: AppCompatTextView
    /**
     * Chosen on the first load that has content, then reused for later pages until release()
     * clears it.
     */
    private var toolbarDelegate: ToolbarDelegate? = null

    private val scope = getKoin()
    /**
     * Each Koin lookup is lazy, so a dependency is resolved when first used; the logo handler is
     * first used during onFinishInflate.
     */
    private val partnerLogoHandler: AuthSessionHandler by lazy { scope.get(AuthSessionHandler::class, null, null) }
    private val channelPlaybackPresenter: ChannelPlaybackPresenter by lazy { scope.get(ChannelPlaybackPresenter::class, null, null) }
    private val backPressClickEvent: BackPressClickEventTrigger by lazy { scope.get(BackPressClickEventTrigger::class, null, null) }

    private companion object

    /**
     * Read during inflation and page loads, so the host activity must be a LifecycleOwner; the
     * unchecked cast throws if the lookup returns null or another type.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = ActivityContextHelper.findActivity(this) as LifecycleOwner

    private fun bindPartnerLogo() {
        logoImage = findViewById(R.id.affiliateLogo)
        logoText = findViewById(R.id.affiliateLogoText)
        // The image and text logos are observed separately, so both, one or neither may be
        // visible; each observer lasts as long as the host activity's lifecycle.
        partnerLogoHandler.showImageLogo().observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(showImageLogo: Boolean) {
                if (showImageLogo) {
                    logoImage.visibility = View.VISIBLE
                    // The handler is told when the image has loaded, through the onLoaded
                    // callback.
                    ImageBindingUtils.loadImage(
                        logoImage,
                        partnerLogoHandler.logoImageUrl(),
                        onLoaded = { partnerLogoHandler.onLogoLoaded() }
                    )
                    logoImage.contentDescription =
                        ContextExtensions.buildContentDescription(context, partnerLogoHandler.partnerName())
                } else {
                    logoImage.visibility = View.GONE
                }
            }
        })

        partnerLogoHandler.showTextLogo().observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(showTextLogo: Boolean) {
                if (showTextLogo) {
                    logoText.visibility = View.VISIBLE
                    logoText.text = partnerLogoHandler.partnerName()
                } else {
                    logoText.visibility = View.GONE
                }
            }
        })
    }

    private fun setPageType(targetPage: String) {
        // Only routes starting with /show or /network, including /shows, set PageType.Detail. Any
        // other route returns early and leaves the presenter's page type unchanged.
        val baseType = when (targetPage) {
            else -> if (targetPage.startsWith("/show") || targetPage.startsWith("/network")) {
                PageType.Detail
            } else {
                return
            }
        }
        channelPlaybackPresenter.setPageType(baseType)
    }

    private fun setToolbarDelegate(targetPage: String) {
        // The exact /shows match is checked first because that route also starts with /show. For
        // example, /shows gets a static delegate, while /show/42 and /playlist/7 get a scrolling
        // one.
        toolbarDelegate = when {
            targetPage == "/shows" -> StaticToolbarDelegate(this)
            targetPage.startsWith("/show")
                    || targetPage.startsWith("/playlist")
                    || targetPage.startsWith("/network") -> ScrollingToolbarDelegate(this)
            else -> StaticToolbarDelegate(this)
        }
    }

    override fun onPageLoaded(
        requestContext: PageLoadRequestContext?,
        targetPage: String,
        content: RecyclerView?
    ) {
        // Once content is available, attach the toolbar delegate and update visibility and system UI.
        if (content != null) {
            // When content is null this whole block is skipped, so the delegate, visibility and
            // window flags stay as they were.
            bindToolbarDelegate(targetPage, content)

            visibility =
                if (shouldShowToolbar(requestContext, targetPage)) View.VISIBLE else View.GONE

            updateSystemUiFlags()
        }

        // Called even without content; in that case every scroll update is ignored, because
        // updateToolbarPosition returns on null content.
        observeToolbarDelegate(content)
        super.onPageLoaded(requestContext, targetPage, content)
        setPageType(targetPage)
    }

    override fun release() {
        super.release()
        // Release the delegate
        toolbarDelegate?.release()
        // Clearing the reference lets the next bindToolbarDelegate choose a delegate from the next
        // page's route.
        toolbarDelegate = null
    }

    fun bindToolbarDelegate(targetPage: String, content: RecyclerView) {
        // The route matters only for the first bind after creation or release; later pages keep
        // the existing delegate type whatever their route.
        if (toolbarDelegate == null) {
            setToolbarDelegate(targetPage)
        }
        // Assign content
        toolbarDelegate?.attach(content)
    }

    fun shouldShowToolbar(
        requestContext: PageLoadRequestContext?,
        targetPage: String
    ): Boolean {
        // The result is true when any one of four cases holds. Example: a Channel context on
        // /channel/5 matches no case, so the result is false and the toolbar is hidden. A Channel
        // context on /home, any Modal context, or any /show route gives true.
        val isInModalActivityPages =
            (requestContext !is PageLoadRequestContext.Modal) &&
                    (!(requestContext is PageLoadRequestContext.Channel && !targetPage.startsWith("/channel"))) &&
                    !targetPage.startsWith("/show") &&
                    (requestContext !is PageLoadRequestContext.Network || !targetPage.startsWith("/network"))

        return !isInModalActivityPages
    }

    fun setupBackButton() {
        val backButton = findViewById<AppCompatImageButton>(R.id.back)
        backButton.contentDescription =
            backButton.resources.getString(R.string.back_button_text)
        backButton.setOnClickListener {
            // Hands off to the host activity's back handling; nothing happens if no activity is
            // found.
            ActivityContextHelper.findActivity(backButton)?.onBackPressed()
        }
    }

    /**
     * Positions the content relative to the toolbar while the list is scrolled to the top.
     */
    fun updateToolbarPosition(
        content: RecyclerView?,
        totalScroll: Int,
        toolbarDelegate: ScrollingToolbarDelegate
    ) {
        // Null content, as passed by page loads without content, ends the update here.
        content ?: return
        val contentView = content.children.firstOrNull()

        // Content is adjusted only while the list sits at the top, with totalScroll 0; any other
        // offset matches no branch and leaves the translation as it is.
        when {
            // A hero carousel as the first child is not translated here; the delegate is told with
            // true.
            contentView is HeroCarouselWidget
                    && totalScroll == 0 -> toolbarDelegate.positionContent(content, true)
            // we need to translate down the content, make space for toolbar
            contentView !is HeroCarouselWidget && totalScroll == 0 -> {
                // Shifts the list down by the toolbar's current height; for example, a toolbar 168
                // pixels high gives translationY 168f.
                content.translationY = getHeight().toFloat()
                toolbarDelegate.positionContent(content, false)
            }
        }
    }

    override fun setOnMenuItemClickListener(listener: Toolbar.OnMenuItemClickListener?) {
        super.setOnMenuItemClickListener {
            // The given listener is ignored; every menu item click is consumed.
            true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Back-button setup and logo binding look up inflated children, so they run after
        // super.onFinishInflate.
        setupBackButton()
        bindPartnerLogo()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The height is passed on after every layout pass, changed or not, so the delegate follows
        // size changes; before a delegate exists, the value is dropped.
        super.onLayout(changed, left, top, right, bottom)
        // Pass the toolbar height to the delegate
        toolbarDelegate?.onToolbarHeightChanged(height)
    }

    override fun handleBackPress(): Boolean {
        // The navigated-back flag is set and the back-press event fired before the superclass
        // handles the back press.
        resetPlaybackState()
        return super.handleBackPress()
    }

    /**
     * Releases delegate resources when the toolbar is detached from the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, the delegate is gone; a page load after reattaching picks a new one
        // from its route.
        release()
    }

    /**
     * Updates how the window is laid out behind the system bars.
     */
    fun updateSystemUiFlags() {
        ActivityContextHelper.findActivity(this)?.window?.let { window ->
            if (ActivityContextHelper.findActivity(this) is PlayerModalActivity) {
                // On Android R and above, both kinds of host let the decor fit the system windows.
                // Below R, a PlayerModalActivity gets the visible flag, while other hosts use
                // layout-fullscreen so content may be drawn behind the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(true)
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(true)
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }
    }

    fun observeToolbarDelegate(content: RecyclerView?) {
        (toolbarDelegate as? ScrollingToolbarDelegate)?.let {
            // Each call that has a scrolling delegate adds an observer bound to the activity
            // lifecycle, and that observer keeps the content passed on its own call.
            it.totalScroll().observe(lifecycleOwner, object : Observer<Int> {
                override fun onChanged(totalScroll: Int) {
                    updateToolbarPosition(content, totalScroll, it)
                }
            })
        }
    }

    fun resetPlaybackState() {
        // Sets the navigated-back flag in AccessibilityUtils, then fires the back-press event;
        // handleBackPress relies on this order before deferring to the superclass.
        AccessibilityUtils.setNavigatedBack(true)
        backPressClickEvent.fire()
    }
}

/*
 * Checks how DeepLinkRouter classifies the link it holds: NONE before any link is set, ROUTE with
 * a page and id for a path-style link, LINK for a callback link, and nothing stored after reset.
 */
package com.veltavo.tve

import android.net.Uri
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.deeplink.DeepLinkTarget
import com.veltavo.tve.deeplink.DeepLinkType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkRouterTest {
    @Test
    fun parsesPageAndIdAndKnowsLinkCallbacks() {
        val router = DeepLinkRouter()
        assertEquals(DeepLinkType.NONE, router.resolveDeepLinkType())
        // The trailing slash still yields the bare id "abc" in the target.
        router.setDeepLink(Uri.parse("com.veltavo.scigo://show/abc/"))
        assertEquals(DeepLinkType.ROUTE, router.resolveDeepLinkType())
        assertEquals(DeepLinkTarget("show", "abc"), router.currentTarget)
        router.setDeepLink(Uri.parse("com.veltavo.scigo://link?code=1"))
        // A LINK carries no page target, so the target from the previous ROUTE link must be gone.
        assertEquals(DeepLinkType.LINK, router.checkDeepLinkType())
        assertNull(router.currentTarget)
        router.reset()
        assertNull(router.currentDeepLink())
    }
}

// Stand-in for fragment-ktx's Fragment.setFragmentResult (fragment-ktx is not served by Maven
// Central); it hands on to the served FragmentManager, as the real extension does.
package androidx.fragment.app

import android.os.Bundle

fun Fragment.setFragmentResult(requestKey: String, result: Bundle) =
    parentFragmentManager.setFragmentResult(requestKey, result)

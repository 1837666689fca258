// Stand-in for navigation-fragment-ktx's Fragment.findNavController() (that artifact is not served
// by Maven Central); hands on to the served NavHostFragment.findNavController.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

// Stand-in for Nimbus LangTag's LanguageTag (not served by Maven Central): a BCP 47 tag kept as
// its text.
package com.nimbusds.langtag

class LanguageTag(private val tag: String) {
    override fun toString(): String = tag
}

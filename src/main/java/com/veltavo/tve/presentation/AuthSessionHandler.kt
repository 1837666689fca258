package com.veltavo.tve.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.models.Partner
import com.veltavo.luna.features.UserFeature
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The TV provider (partner) of the signed-in user, as the toolbars and the Account screen show it:
 * its logo image when it has one, else its name.
 */
class AuthSessionHandler(private val userFeature: UserFeature) {
    private val logoImage = MutableLiveData(false)
    private val logoText = MutableLiveData(false)
    private var partner: Partner? = null
    private var subscription: Disposable? = null

    val showLogoImage: LiveData<Boolean> = logoImage
    val showLogoText: LiveData<Boolean> = logoText

    val logoUrl: String? get() = partner?.logoUrl?.takeIf { it.isNotBlank() } ?: partner?.backgroundImageUrl
    val partnerName: String get() = partner?.name.orEmpty()
    val networkName: String get() = partnerName

    fun logoVisibility(): LiveData<Boolean> = showLogoImage
    fun networkNameVisibility(): LiveData<Boolean> = showLogoText
    fun showImageLogo(): LiveData<Boolean> = showLogoImage
    fun showTextLogo(): LiveData<Boolean> = showLogoText
    fun logoImageUrl(): String? = logoUrl
    fun partnerName(): String = partnerName

    /** Reads the user's partners again; called when the session changes. */
    fun refresh() {
        subscription?.dispose()
        subscription = userFeature.partners()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setPartner(it.firstOrNull()) }, { setPartner(null) })
    }

    private fun setPartner(value: Partner?) {
        partner = value
        logoImage.value = !logoUrl.isNullOrBlank()
        logoText.value = logoUrl.isNullOrBlank() && partnerName.isNotBlank()
    }

    /** The logo image is shown: the name is no longer needed beside it. */
    fun onLogoLoaded() {
        logoText.value = false
    }

    init {
        refresh()
    }
}

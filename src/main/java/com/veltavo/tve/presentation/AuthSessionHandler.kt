package com.veltavo.tve.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.features.UserFeature
import io.reactivex.disposables.Disposable

/** The signed-in user's TV provider (partner), whose logo the player and toolbars show. */
class AuthSessionHandler(private val userFeature: UserFeature) {
    private val hasPartnerLogo = MutableLiveData(false)
    private val partnerLogoTextEnabled = MutableLiveData(false)
    private var partnerLogoUrl: String? = null
    private var partnerName: String? = null
    private var partners: Disposable? = null

    init {
        refresh()
    }

    /** Reads the user's partner again. */
    fun refresh() {
        partners?.dispose()
        partners = userFeature.partners().onErrorReturnItem(emptyList()).subscribe { list ->
            val partner = list.firstOrNull()
            partnerLogoUrl = partner?.logoUrl?.takeUnless { it.isBlank() } ?: partner?.backgroundImageUrl
            hasPartnerLogo.postValue(partnerLogoUrl != null)
            partnerLogoTextEnabled.postValue(partner != null && partnerLogoUrl == null)
        }
    }

    fun getHasPartnerLogo(): LiveData<Boolean> = hasPartnerLogo

    fun getPartnerLogoTextEnabled(): LiveData<Boolean> = partnerLogoTextEnabled

    fun getPartnerLogoUrl(): String? = partnerLogoUrl

    fun getPartnerName(): String? = partnerName
}

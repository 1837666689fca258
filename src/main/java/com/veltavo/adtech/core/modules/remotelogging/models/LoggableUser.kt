/*
 * Serializable snapshot of a user's subscription and age-restriction flags plus optional email and
 * identifier.
 */
package com.veltavo.adtech.core.modules.remotelogging.models

import kotlinx.serialization.Serializable

@Serializable
data class LoggableUser(
    val isSubscriber: Boolean,
    val ageRestriction: Boolean,
    val email: String?,
    val userId: String?
)

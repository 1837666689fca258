/*
 * Names four array resources of this module for the SDK: the debug servers and the pre-production
 * realms, proxies and sites.
 */
package com.veltavo.luna

/** The lists of the Luna screens, by the names the SDK reads them under. */
object LunaArrays {
    val debug_servers = R.array.debug_servers
    val preprod_env_realms = R.array.preprod_env_realms
    val preprod_env_proxy = R.array.preprod_env_proxy
    val preprod_env_site = R.array.preprod_env_site
}

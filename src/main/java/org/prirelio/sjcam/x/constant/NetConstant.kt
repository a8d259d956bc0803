/*
 * Fixed web addresses for the privacy policy, the user agreement, after-sales support and usage
 * help, with separate China and other-region variants for support and help.
 */
package org.prirelio.sjcam.x.constant

object NetConstant {
    private const val baseUrlAmer = ""

    const val PRIVACY_POLICY_URL = "https://vendor-zone.example/app/privacy_policy.html"

    const val USER_POLICY_URL = "https://vendor-zone.example/app/user_agreement.html"

    const val SALE_SUPPORT_URL_SEA = "https://www.vendor.example"

    const val SALE_SUPPORT_URL_CN = "https://www.vendor.example/cn"

    const val USE_HELP_URL_CN = "https://www.vendor-zone.example/support.html"

    const val USE_HELP_URL_SEA = "https://support.vendor.example/support/home"

}

/*
 * Stores login tokens, partnership contact details and a uid as strings in one private
 * SharedPreferences file named "main", and loads the stored tokens into the network interceptors
 * at startup. setup must run before any property is read or written. Every property goes through a
 * Key constant, and its methods use the lateinit sharedPreferences, which throws
 * UninitializedPropertyAccessException if it was never set. Each getter returns null when its key
 * was never stored or was removed. Assigning null removes the key, so null always means "absent"
 * when read back.
 */
package com.ixtevia.app.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.TokenResult
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor

object AppPreferences {
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Call once, early. The store is assigned first, because the token getters read below already
     * depend on it.
     */
    fun setup(context: Context) {
        sharedPreferences = context.getSharedPreferences("main", Context.MODE_PRIVATE)

        // put token to token interceptor
        val currentAccessToken = accessToken
        val currentRefreshToken = refreshToken

        // The header token is set only when both tokens are stored; otherwise it is null, so an
        // access token saved without a refresh token gives null.
        HeaderInterceptor.token = if (currentAccessToken != null && currentRefreshToken != null)
            TokenResult(currentAccessToken, currentRefreshToken, null)
        else null

        // put partnership tokens to partnership interceptor
        PartnershipInterceptor.accessToken = partnershipAccessToken
        PartnershipInterceptor.refreshToken = partnershipRefreshToken
    }


    /**
     * The setters in this file write only to preferences; here the interceptors get token values
     * only in setup.
     */
    var accessToken: String?
        get() = Key.ACCESS_TOKEN.getString()
        set(value) {
            Key.ACCESS_TOKEN.setString(value)
        }

    var refreshToken: String?
        get() = Key.REFRESH_TOKEN.getString()
        set(value) {
            Key.REFRESH_TOKEN.setString(value)
        }

    var partnershipAccessToken: String?
        get() = Key.PARTNERSHIP_ACCESS_TOKEN.getString()
        set(value) {
            Key.PARTNERSHIP_ACCESS_TOKEN.setString(value)
        }

    var partnershipRefreshToken: String?
        get() = Key.PARTNERSHIP_REFRESH_TOKEN.getString()
        set(value) {
            // setSecondStringToken stores the value exactly as setString does, and it also removes
            // the key on null.
            Key.PARTNERSHIP_REFRESH_TOKEN.setSecondStringToken(value)
        }

    var partnershipNumber: String?
        get() = Key.PARTNER_NUMBER.getString()
        set(value) {
            Key.PARTNER_NUMBER.setString(value)
        }

    var partnershipWhatsAppNumber: String?
        get() = Key.PARTNER_WHATS_APP_NUMBER.getString()
        set(value) {
            Key.PARTNER_WHATS_APP_NUMBER.setString(value)
        }
    /**
     * This property is backed by the PARTNERSHIP_IXTEVIA_TELEGRAM key, whose name differs from the
     * property's.
     */
    var partnershipTelegramNumber: String?
        get() = Key.PARTNERSHIP_IXTEVIA_TELEGRAM.getString()
        set(value) {
            Key.PARTNERSHIP_IXTEVIA_TELEGRAM.setString(value)
        }


    var partnershipName: String?
        get() = Key.PARTNER_NAME.getString()
        set(value) {
            Key.PARTNER_NAME.setString(value)
        }

    var partnershipRole: String?
        get() = Key.PARTNER_ROLE.getString()
        set(value) {
            Key.PARTNER_ROLE.setString(value)
        }

    var defaultIxteviaNumber: String?
        get() = Key.DEFAULT_IXTEVIA_NUMBER.getString()
        set(value) {
            Key.DEFAULT_IXTEVIA_NUMBER.setString(value)
        }

    var defaultIxteviaWhatsApp: String?
        get() = Key.DEFAULT_IXTEVIA_WHATSAPP.getString()
        set(value) {
            Key.DEFAULT_IXTEVIA_WHATSAPP.setString(value)
        }
    var defaultIxteviaTelegram: String?
        get() = Key.DEFAULT_IXTEVIA_TELEGRAMP.getString()
        set(value) {
            Key.DEFAULT_IXTEVIA_TELEGRAMP.setString(value)
        }

    var uid: String?
        get() = Key.UID.getString()
        set(value) {
            Key.UID.setString(value)
        }

    /**
     * Each constant's name is its stored preference key. Renaming one, including
     * DEFAULT_IXTEVIA_TELEGRAMP, leaves previously saved values unreadable.
     */
    private enum class Key {

        // string
        ACCESS_TOKEN,
        REFRESH_TOKEN,
        PARTNERSHIP_ACCESS_TOKEN,
        PARTNERSHIP_REFRESH_TOKEN,
        PARTNER_NUMBER,
        PARTNER_WHATS_APP_NUMBER,
        PARTNER_NAME,
        PARTNER_ROLE,
        DEFAULT_IXTEVIA_NUMBER,
        DEFAULT_IXTEVIA_WHATSAPP,
        DEFAULT_IXTEVIA_TELEGRAMP,
        PARTNERSHIP_IXTEVIA_TELEGRAM,
        UID;

        /**
         * The getters use this presence check to tell a missing key (null) from a stored value
         * such as false or 0.
         */
        fun exists(): Boolean {
            return sharedPreferences.contains(name)
        }

        // boolean
        fun getBoolean(): Boolean? {
            return if (exists()) {
                sharedPreferences.getBoolean(name, false)
            } else null
        }

        fun setBoolean(value: Boolean?) {
            if (value == null) {
                remove()
            } else {
                // By default, edit from core-ktx applies the change: the next read sees the new
                // value at once, while the disk write happens in the background.
                sharedPreferences.edit {
                    this.putBoolean(name, value)
                }
            }
        }

        // string
        fun getString(): String? {
            return if (exists()) {
                sharedPreferences.getString(name, "")
            } else null
        }

        fun setString(value: String?) {
            if (value == null) {
                remove()
            } else {
                sharedPreferences.edit {
                    this.putString(name, value)
                }
            }
        }
        fun setSecondStringToken(value: String?) {
            if (value == null) {
                remove()
            } else {
                sharedPreferences.edit {
                    this.putString(name, value)
                }
            }
        }

        // int
        fun getInt(): Int? {
            return if (exists()) {
                sharedPreferences.getInt(name, 0)
            } else null
        }

        fun setInt(value: Int?) {
            if (value == null) {
                remove()
            } else {
                sharedPreferences.edit {
                    this.putInt(name, value)
                }
            }
        }

        fun getLong(): Long? {
            return if (exists()) {
                sharedPreferences.getLong(name, 0L)
            } else null
        }

        fun setLong(value: Long?) {
            if (value == null) {
                remove()
            } else {
                sharedPreferences.edit {
                    this.putLong(name, value)
                }
            }
        }

        fun getFloat(): Float? {
            return if (exists()) {
                sharedPreferences.getFloat(name, 0F)
            } else null
        }

        fun setFloat(value: Float?) {
            if (value == null) {
                remove()
            } else {
                sharedPreferences.edit {
                    this.putFloat(name, value)
                }
            }
        }

        /**
         * Every setter calls this for null. After that, exists() is false and the getters return
         * null.
         */
        fun remove() {
            sharedPreferences.edit {
                this.remove(name)
            }
        }
    }
}

package com.lanvonia.store

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Patterns
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

/**
 * Owner authentication.
 *
 * Single account, two sign-in methods:
 *  - email + password (salted SHA-256)
 *  - the Google account email linked at setup
 */
object AuthManager {

    private const val PREFS = "owner_auth"
    private const val KEY_EMAIL = "owner_email"
    private const val KEY_GOOGLE_EMAIL = "google_email"
    private const val KEY_SALT = "salt_b64"
    private const val KEY_HASH = "hash_b64"
    private const val KEY_SESSION = "session_active"

    /** Minimum accepted password length on setup and password change. */
    const val MIN_PASSWORD_LENGTH = 8

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Owner emails are compared in lowercase so casing never matters. */
    private fun cleanEmail(email: String) = email.trim().lowercase(Locale.ROOT)

    fun isEmailValid(email: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(cleanEmail(email)).matches()

    /** True once an owner account has been created. */
    fun isSetup(context: Context): Boolean {
        val prefs = prefs(context)
        // An account exists only when both email and hash are non-blank; a salt alone does not
        // count.
        return !prefs.getString(KEY_EMAIL, null).isNullOrBlank() &&
            !prefs.getString(KEY_HASH, null).isNullOrBlank()
    }

    /**
     * Creates the single owner account and starts a session.
     * [googleEmail], when given, is the account accepted by Google sign-in.
     * False when the inputs are invalid (email format, password length).
     */
    fun setupOwner(
        context: Context,
        email: String,
        password: String,
        googleEmail: String?
    ): Boolean {
        val owner = cleanEmail(email)
        if (!isEmailValid(owner)) return false
        if (password.length < MIN_PASSWORD_LENGTH) return false

        // Each password gets a fresh 16-byte random salt, so equal passwords store different
        // hashes.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val hash = sha256(salt, password)

        // All fields go in one edit; apply() commits them together in memory and writes to disk
        // asynchronously.
        prefs(context).edit()
            .putString(KEY_EMAIL, owner)
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_HASH, Base64.encodeToString(hash, Base64.NO_WRAP))
            .putString(KEY_GOOGLE_EMAIL, googleEmail?.let(::cleanEmail)?.takeIf { it.isNotBlank() })
            .putBoolean(KEY_SESSION, true)
            .apply()
        return true
    }

    /** Email + password sign-in; true on success. */
    fun signInWithPassword(context: Context, email: String, password: String): Boolean {
        val prefs = prefs(context)
        // Before setup no owner email exists, so every sign-in fails.
        val owner = prefs.getString(KEY_EMAIL, null) ?: return false
        if (cleanEmail(email) != owner) return false

        // A missing or malformed Base64 salt or hash fails sign-in instead of throwing; the inline
        // return leaves the whole function.
        val salt = runCatching {
            Base64.decode(prefs.getString(KEY_SALT, null) ?: return false, Base64.NO_WRAP)
        }.getOrNull() ?: return false
        val storedHash = runCatching {
            Base64.decode(prefs.getString(KEY_HASH, null) ?: return false, Base64.NO_WRAP)
        }.getOrNull() ?: return false

        // MessageDigest.isEqual compares every byte rather than stopping at the first difference.
        val ok = MessageDigest.isEqual(sha256(salt, password), storedHash)
        if (ok) prefs.edit().putBoolean(KEY_SESSION, true).apply()
        return ok
    }

    /**
     * Google sign-in with the given email; true when it is the
     * owner's linked Google account, false when none is linked.
     */
    fun signInWithGoogle(context: Context, email: String): Boolean {
        val prefs = prefs(context)
        // Absent or blank link: Google sign-in always fails.
        val linked = prefs.getString(KEY_GOOGLE_EMAIL, null)?.takeIf { it.isNotBlank() } ?: return false
        if (cleanEmail(email) != linked) return false
        prefs.edit().putBoolean(KEY_SESSION, true).apply()
        return true
    }

    /** Replaces the owner password; false when invalid or no owner exists. */
    fun changePassword(context: Context, newPassword: String): Boolean {
        // Only the salt and hash change; the owner email and linked Google account stay as they
        // were.
        if (!isSetup(context)) return false
        if (newPassword.length < MIN_PASSWORD_LENGTH) return false

        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val hash = sha256(salt, newPassword)
        prefs(context).edit()
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_HASH, Base64.encodeToString(hash, Base64.NO_WRAP))
            .putBoolean(KEY_SESSION, true)
            .apply()
        return true
    }

    /** True while the owner session is active (sign-in persists until sign-out). */
    fun isOwnerSignedIn(context: Context): Boolean =
        prefs(context).getBoolean(KEY_SESSION, false)

    /**
     * Keeps the account; only the session flag is cleared.
     */
    fun signOut(context: Context) =
        prefs(context).edit().putBoolean(KEY_SESSION, false).apply()

    /** Removes the owner account entirely (for a full re-setup). */
    fun resetOwner(context: Context) = prefs(context).edit().clear().apply()

    /** Owner account email, or null before setup. */
    fun getOwnerEmail(context: Context): String? =
        prefs(context).getString(KEY_EMAIL, null)

    /** Google account linked at setup, or null when setup used password only. */
    fun getLinkedGoogleEmail(context: Context): String? =
        prefs(context).getString(KEY_GOOGLE_EMAIL, null)?.takeIf { it.isNotBlank() }

    /**
     * Salt bytes come first, then the UTF-8 password; setup, sign-in and password change must all
     * hash in this same order.
     */
    private fun sha256(salt: ByteArray, password: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(salt)
        return digest.digest(password.toByteArray(Charsets.UTF_8))
    }
}

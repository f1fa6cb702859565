/*
 * Adds a String extension that URL-decodes as UTF-8, returning the input unchanged when decoding
 * throws, such as on a malformed escape.
 */
package io.zenrorix.sdk

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

fun String.decodeUrl(): String {
    return try {
        // 'this' se poora apna data uthayein
        URLDecoder.decode(this, StandardCharsets.UTF_8.toString())
    } catch (e: Exception) {
        // Agar error aaye toh original hi return karein
        this
    }
}

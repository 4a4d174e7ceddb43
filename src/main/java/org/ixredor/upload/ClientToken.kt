/*
 * Holds a client token parsed from a colon-separated message, with its header, status, server time
 * and the offset between local receipt time and that server time. The message constructor reads
 * fields by position: 0 header, 1 status, 2 token, 6 server time, 7 expiry input. The no-arg
 * constructor sets every string to empty.
 */
package org.ixredor.upload

import io.norvomex.sdk.logger.Logger
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class ClientToken : Serializable {
    var ctoken: String? = null
    var expiryTimestamp: Long = 0
    var delta: Long = 0
    /**
     * -1 marks an unknown server time, and computeDelta then leaves delta at 0.
     */
    var serverTimeInMillis: Long = -1
    var header: String? = null
    var status: String? = null
    var receivedTimeInMillis: Long = 0
    /**
     * Marked transient, so it is not serialized and is null after deserialization.
     */
    @Transient
    var expirationInMilliSeconds: Long? = null

    constructor() {
        header = ""
        status = ""
        updateCtoken("")
    }

    constructor(kpsdkMessage: String) {
        receivedTimeInMillis = System.currentTimeMillis()
        val tokens = kpsdkMessage.split(":").toTypedArray()
        if (tokens.size > 2) {
            header = tokens[0]
            status = tokens[1]
            updateCtoken(tokens[2])
        }
        if (tokens.size > 6) {
            // Throws NumberFormatException if the seventh field is not a whole number.
            serverTimeInMillis = tokens[6].toLong()
            computeDelta()
        }
        expirationInMilliSeconds = HeaderBuilder.parseExpirySeconds(tokens.getOrNull(7), ctoken)
    }

    private fun computeDelta() {
        if (serverTimeInMillis == -1L) return
        // Example: received at 10000 with server time 9400 gives a delta of 600.
        delta = receivedTimeInMillis - serverTimeInMillis
    }

    override fun toString(): String {
        return "ClientToken{" +
                "header='" + header + '\'' +
                ", status='" + status + '\'' +
                ", ctoken='" + ctoken + '\'' +
                ", expiryTimestampInMilliseconds=" + expiryTimestamp +
                ", delta=" + delta +
                ", serverTimeInMillis=" + serverTimeInMillis +
                '}'
    }

    fun updateCtoken(unparsedCtoken: String?) {
        try {
            // Plus signs become %2b first so decoding keeps them as '+' instead of spaces; null or
            // empty input gives an empty token.
            ctoken = URLDecoder.decode(
                if (unparsedCtoken == null || unparsedCtoken.isEmpty()) "" else unparsedCtoken.replace(
                    "\\+".toRegex(),
                    "%2b"
                ),
                "UTF-8"
            )
        } catch (u: UnsupportedEncodingException) {
            Logger.log(2, 2900L, u.message)
        }
    }
}

// Stand-in for the NFC passport chip reader's access key (the reader is a device): the document
// number and the dates of birth and expiry read from the MRZ, with which the chip is opened.
package io.gallero.sdk.nfcscanner.passport

import java.util.Date

data class PassportNfcKey(val documentCode: String, val birthDate: Date, val expiryDate: Date)

/*
 * Mutable holder of five nullable strings, all null until assigned.
 */
package models

class MenuItem2 {
    var title: String? = null
    var image: String? = null
    var bitlyLink: String? = null
    var appId: String? = null
    var imgLink: String? = null
}

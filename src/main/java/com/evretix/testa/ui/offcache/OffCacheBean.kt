/*
 * Plain mutable record of a name, size string, count and checked flag.
 */
package com.evretix.testa.ui.offcache

class OffCacheBean {

    var checked = false
    var name=""
    var size=""
    var count=0
}

/*
 * A process-wide string-keyed HashMap shared by every caller, with no locking.
 */
package org.prirelio.sjcam.x.utils

object CacheUtils{
    private const val DEFAULT_CAPACITY = 1024
    private const val MAX_CAPACITY = 10000
    private val map = HashMap<String,Any>(DEFAULT_CAPACITY)

    fun clearAll(){
        if (map.isNotEmpty()) map.clear()
    }

    fun put(key: String, `object`: Any){
        // At 10000 entries every put is dropped, including overwrites of keys that already exist.
        if (checkCapacity()){
            map[key] = `object`
        }
    }

    private fun checkCapacity() = map.size < MAX_CAPACITY


    fun remove(key: String){
        map.remove(key)
    }


    fun get(key: String): Any? {
        return map[key]
    }


    fun isContain(key: String):Boolean{
        return if (map.isEmpty()) false else map.containsKey(key)
    }

}

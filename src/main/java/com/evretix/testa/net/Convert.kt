/*
 * Wraps Gson in static helpers that parse JSON from a string, a Reader or a JsonReader into a
 * given class or generic Type, and that write objects back to JSON text. Every helper hands its
 * work to a new default Gson.
 */
package com.evretix.testa.net

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import java.io.Reader
import java.lang.reflect.Type

class Convert {
    companion object {

        /**
         * A new Gson is built on every call, so no settings or state carry over from one
         * conversion to the next.
         */
        private fun create(): Gson {
            return Gson()
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(json: String, type: Class<T>): T {
            return create().fromJson(json, type)
        }

        fun <T> fromJson(json: String, type: Type): T {
            return create().fromJson(json, type)
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(reader: JsonReader, typeOfT: Type): T {
            return create().fromJson(reader, typeOfT)
        }

        @Throws(JsonSyntaxException::class, JsonIOException::class)
        fun <T> fromJson(json: Reader, classOfT: Class<T>): T {
            return create().fromJson(json, classOfT)
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(json: Reader, typeOfT: Type): T {
            return create().fromJson(json, typeOfT)
        }

        fun toJson(src: Any): String {
            return create().toJson(src)
        }

        /**
         * Passing typeOfSrc makes Gson serialize generic objects by their declared type arguments
         * instead of only the runtime class.
         */
        fun toJson(src: Any, typeOfSrc: Type): String {

            return create().toJson(src, typeOfSrc)
        }
    }
}

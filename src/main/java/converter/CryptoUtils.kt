package converter

import kotlinx.serialization.json.Json
import okhttp3.MediaType
import retrofit2.Converter
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The two names the code gives Retrofit's kotlinx.serialization converter ([asConverterFactory]). */
object CryptoUtils {
    fun converterFactory(json: Json, contentType: MediaType): Converter.Factory = json.asConverterFactory(contentType)

    fun createConverterFactory(json: Json, contentType: MediaType): Converter.Factory = converterFactory(json, contentType)
}

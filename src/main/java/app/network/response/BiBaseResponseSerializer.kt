/*
 * Converts BiBaseResponse to and from any kotlinx.serialization format, using a payload serializer
 * supplied at construction for data. The descriptor declares code, message, now and data as
 * optional elements 0 to 3, and both deserialize and serialize switch on those indices.
 * deserialize builds a bit mask of the fields it saw and hands it to BiBaseResponse's mask
 * constructor. serialize skips any field still at its default unless the format wants defaults
 * written.
 */
package app.network.response

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * The opt-ins cover GeneratedSerializer and the element calls used below, which
 * kotlinx.serialization marks as internal or experimental.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class BiBaseResponseSerializer(typeSerial0: KSerializer<Any>) : GeneratedSerializer<BiBaseResponse<Any?>> {

    override val descriptor: SerialDescriptor
    val typeSerial: KSerializer<Any>

    init {
        //在init块传变量，否则会报错：illegal reference to 'this' before object creation
        val serialDesc = buildClassSerialDescriptor("com.midelio.store.boss.base.network.bean.BiBaseResponse", typeSerial0.descriptor) {
            // Because each element is optional, input can leave it out instead of failing with a
            // missing-field error.
            element("code", Int.serializer().descriptor, isOptional = true)
            element("message", String.serializer().descriptor, isOptional = true)
            element("now", Long.serializer().descriptor, isOptional = true)
            // The nullable wrapper lets an explicit null payload decode to null.
            element("data", typeSerial0.nullable.descriptor, isOptional = true)
        }
        descriptor = serialDesc
        typeSerial = typeSerial0
    }


    /**
     * The order must follow element indices 0 to 3 in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(Int.serializer(), String.serializer(), Long.serializer(), typeSerial.nullable)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(typeSerial)
    }


    /**
     * Fields may arrive in any order. Each one sets a bit in seen (code 1, message 2, now 4,
     * data 8), so absent fields get their defaults. Index -1 ends the loop, and any other index
     * throws.
     */
    override fun deserialize(decoder: Decoder): BiBaseResponse<Any?> {
        val desc: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(desc)
        var code: Int = 0
        var seen: Int = 0
        var message: String = ""
        var now: Long = 0
        var data: Any? = null

        var loop = true
        while (loop) {
            val index = compositeDecoder.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    loop = false
                }
                0 -> {
                    code = compositeDecoder.decodeIntElement(desc, 0)
                    seen = seen or 1
                }
                1 -> {
                    message = compositeDecoder.decodeStringElement(desc, 1)
                    seen = seen or 2
                }
                2 -> {
                    now = compositeDecoder.decodeLongElement(desc, 2)
                    seen = seen or 4
                }
                3 -> {
                    // The data read so far is passed as the previous value, which the decoder can
                    // use if the field appears again.
                    data = compositeDecoder.decodeNullableSerializableElement(desc, 3, this.typeSerial, data)
                    seen = seen or 8
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // Reached only after index -1, once the decoder has read the whole object.
        compositeDecoder.endStructure(desc)
        // For input with only message and now, seen is 6, so code stays 0 and data stays null.
        return BiBaseResponse<Any?>(seen, code, message, now, data)
    }

    override fun serialize(encoder: Encoder, value: BiBaseResponse<Any?>) {
        val desc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // Each field is written when shouldEncodeElementDefault returns true or when the value differs from its default
        // (0, "", 0L, null). Fields left out decode back to those same defaults.
        if (output.shouldEncodeElementDefault(desc, 0) || value.code != 0) {
            output.encodeIntElement(desc, 0, value.code)
        }
        if (output.shouldEncodeElementDefault(desc, 1) || value.message != "") {
            output.encodeStringElement(desc, 1, value.message)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || value.now != 0L) {
            output.encodeLongElement(desc, 2, value.now)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.data != null) {
            output.encodeNullableSerializableElement(desc, 3, this.typeSerial, value.data)
        }
        output.endStructure(desc)
    }
}

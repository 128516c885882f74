/*
 * Converts DeviceStatus to and from any kotlinx.serialization format, with all eight properties
 * optional. The descriptor fixes each property's element index from 0 to 7. deserialize, serialize
 * and childSerializers all rely on that same order, so adding or reordering a property means
 * changing all four together. On decode, a bit mask records which keys appeared, and any key
 * missing from the input falls back to an empty string or false, matching the data class defaults.
 * On encode, a property is written only when it differs from that default or when the format asks
 * for defaults to be encoded.
 */
package com.midelio.store.boss.ui.splash

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * [DeviceStatus] 的序列化器，所有字段均可缺省。
 */
@OptIn(InternalSerializationApi::class)
object DeviceStatusSerializer : GeneratedSerializer<DeviceStatus> {
    /**
     * The element names are the keys the format reads and writes. Their declaration order sets the
     * indexes that the when branches in deserialize and the constructor arguments depend on.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.midelio.store.boss.ui.splash.DeviceStatus") {
            element("enterpriseGuid", String.serializer().descriptor, isOptional = true)
            element("storeNo", String.serializer().descriptor, isOptional = true)
            element("storeGuid", String.serializer().descriptor, isOptional = true)
            element("storeName", String.serializer().descriptor, isOptional = true)
            element("deviceNo", String.serializer().descriptor, isOptional = true)
            element("deviceGuid", String.serializer().descriptor, isOptional = true)
            element("binding", Boolean.serializer().descriptor, isOptional = true)
            element("register", Boolean.serializer().descriptor, isOptional = true)
        }

    /**
     * DeviceStatus has no type parameters, so there are no parameter serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): DeviceStatus {
        val serialDesc = descriptor
        // Bit i is set once element i has been decoded. For example, input holding only storeNo
        // and binding sets bits 1 and 6, leaving seen as 2 + 64 = 66.
        var seen = 0

        // The holders start as null, but the seen bit, not the null check, decides whether a
        // decoded value is used.
        var enterpriseGuid: String? = null
        var storeNo: String? = null
        var storeGuid: String? = null
        var storeName: String? = null
        var deviceNo: String? = null
        var deviceGuid: String? = null
        var binding = false
        var register = false

        // Every element is read between this beginStructure call and the matching endStructure
        // call after the loop.
        val input = decoder.beginStructure(serialDesc)

        label@ while (true) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value. Any
            // index other than 0–7 or DECODE_DONE throws SerializationException.
            when (val index = input.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> break@label
                0 -> { enterpriseGuid = input.decodeStringElement(serialDesc, 0); seen = seen or (1 shl 0) }
                1 -> { storeNo = input.decodeStringElement(serialDesc, 1); seen = seen or (1 shl 1) }
                2 -> { storeGuid = input.decodeStringElement(serialDesc, 2); seen = seen or (1 shl 2) }
                3 -> { storeName = input.decodeStringElement(serialDesc, 3); seen = seen or (1 shl 3) }
                4 -> { deviceNo = input.decodeStringElement(serialDesc, 4); seen = seen or (1 shl 4) }
                5 -> { deviceGuid = input.decodeStringElement(serialDesc, 5); seen = seen or (1 shl 5) }
                6 -> { binding = input.decodeBooleanElement(serialDesc, 6); seen = seen or (1 shl 6) }
                7 -> { register = input.decodeBooleanElement(serialDesc, 7); seen = seen or (1 shl 7) }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }


        input.endStructure(serialDesc)

        // Each argument takes the decoded value when its bit is set and the data class default
        // otherwise. The !! cannot fail, because a set bit means the matching variable was
        // assigned a String in the loop.
        return DeviceStatus(
            if (seen and (1 shl 0) != 0) enterpriseGuid!! else "",
            if (seen and (1 shl 1) != 0) storeNo!! else "",
            if (seen and (1 shl 2) != 0) storeGuid!! else "",
            if (seen and (1 shl 3) != 0) storeName!! else "",
            if (seen and (1 shl 4) != 0) deviceNo!! else "",
            if (seen and (1 shl 5) != 0) deviceGuid!! else "",
            if (seen and (1 shl 6) != 0) binding else false,
            if (seen and (1 shl 7) != 0) register else false
        )
    }

    override fun serialize(encoder: Encoder, value: DeviceStatus) {
        val serialDesc = descriptor

        // Elements are written in index order, and each one follows the same default-skipping
        // rule.
        val output = encoder.beginStructure(serialDesc)

        // With defaults not requested, an enterpriseGuid equal to the default empty string is left
        // out, and deserialize restores it as the same default.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || value.enterpriseGuid != "") {
            output.encodeStringElement(serialDesc, 0, value.enterpriseGuid)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 1) || value.storeNo != "") {
            output.encodeStringElement(serialDesc, 1, value.storeNo)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.storeGuid != "") {
            output.encodeStringElement(serialDesc, 2, value.storeGuid)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 3) || value.storeName != "") {
            output.encodeStringElement(serialDesc, 3, value.storeName)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 4) || value.deviceNo != "") {
            output.encodeStringElement(serialDesc, 4, value.deviceNo)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 5) || value.deviceGuid != "") {
            output.encodeStringElement(serialDesc, 5, value.deviceGuid)
        }

        // The Boolean flags follow the same rule: false is written only when the format requests
        // defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 6) || value.binding != false) {
            output.encodeBooleanElement(serialDesc, 6, value.binding)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 7) || value.register != false) {
            output.encodeBooleanElement(serialDesc, 7, value.register)
        }


        // Closes the structure opened above; without this call the encoder is left inside the
        // object.
        output.endStructure(serialDesc)
    }

    /**
     * The order must match the descriptor: six String serializers for indexes 0 to 5, then two
     * Boolean serializers for indexes 6 and 7.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Boolean.serializer(),
            Boolean.serializer()
        )
    }
}

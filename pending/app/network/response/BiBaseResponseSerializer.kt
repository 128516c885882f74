package app.network.response

import f4.f0
import f4.g1_2
import f4.m0_2
import f4.r0_2
import f4.r1_2
import kotlinx.serialization.UnknownFieldException

/**
 * Serializer for BiBaseResponse. It has the same layout as BaseResponse, but the payload key is
 * "data".
 */
class BiBaseResponseSerializer(typeSerial0: b4.a_2) : f0 {

    private val descriptor: d4.g_2
    val typeSerial: b4.a_2

    init {
        //在init块传变量，否则会报错：illegal reference to 'this' before object creation
        val serialDesc = g1_2("com.midelio.store.boss.base.network.bean.BiBaseResponse", this, 4)
        serialDesc.j("code", true)
        serialDesc.j("message", true)
        serialDesc.j("now", true)
        serialDesc.j("data", true)
        descriptor = serialDesc
        typeSerial = typeSerial0
    }


    override fun d(): Array<b4.a_2> {
        return arrayOf<b4.a_2>(m0_2.a, r1_2.a, r0_2.a, c4.a_2.d(typeSerial))
    }

    override fun a(): Array<b4.a_2> {
        return arrayOf<b4.a_2>(typeSerial)
    }


    /**
     * Fields may arrive in any order. Each one sets a bit in seenFlag0 (code 1, message 2, now 4,
     * data 8), so absent fields get their defaults. Index -1 ends the loop, and any other index
     * throws.
     */
    override fun b(decoder: e4.b_2): Any {
        val desc: d4.g_2 = descriptor
        val compositeDecoder: e4.a_2 = decoder.y(desc)
        var code: Int = 0
        var seenFlag0: Int = 0
        var message: String = ""
        var now: Long = 0
        var data: Any? = null

        var loop = true
        while (loop) {
            val index = compositeDecoder.h(desc)
            when (index) {
                -1 -> {
                    loop = false
                }
                0 -> {
                    code = compositeDecoder.e(desc, 0)
                    seenFlag0 = seenFlag0 or 1
                }
                1 -> {
                    message = compositeDecoder.g(desc, 1)
                    seenFlag0 = seenFlag0 or 2
                }
                2 -> {
                    now = compositeDecoder.o(desc, 2)
                    seenFlag0 = seenFlag0 or 4
                }
                3 -> {
                    data = compositeDecoder.j(desc, 3, this.typeSerial, data)
                    seenFlag0 = seenFlag0 or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.d(desc)
        return BiBaseResponse<Any?>(seenFlag0, code, message, now, data)
    }

    override fun c(encoder: b.a_2, value: Any) {
        val response = value as BiBaseResponse<*>
        val desc: d4.g_2 = descriptor
        val output: b.a_2 = encoder.J(desc)
        // Each field is written when L0 returns true or when the value differs from its default
        // (0, "", 0L, null). Fields left out decode back to those same defaults.
        if (output.L0(desc) || response.code != 0) {
            output.e0(0, response.code, desc)
        }
        if (output.L0(desc) || response.message != "") {
            output.m0(desc, 1, response.message)
        }
        if (output.L0(desc) || response.now != 0L) {
            output.Y(desc, 2)
            output.f0(response.now)
        }
        if (output.L0(desc) || response.data != null) {
            output.h0(desc, 3, this.typeSerial, response.data)
        }
        output.d(desc)
    }

    override fun e(): d4.g_2 {
        return descriptor
    }
}

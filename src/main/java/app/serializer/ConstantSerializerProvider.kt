/*
 * Always returns the one serializer it wraps, whatever the type-argument serializers are. Equality
 * and hash code follow that serializer.
 */
package app.serializer

import kotlinx.serialization.KSerializer

class ConstantSerializerProvider(val serializer: KSerializer<*>) : SerializerProvider() {
    override fun serializerFor(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> {
        return serializer
    }

    override fun equals(other: Any?): Boolean {
        return other is ConstantSerializerProvider && other.serializer == serializer
    }

    override fun hashCode(): Int {
        return serializer.hashCode()
    }
}

/*
 * Builds a serializer on every call by passing the type-argument serializers to the stored
 * function.
 */
package app.serializer

import kotlinx.serialization.KSerializer

class FunctionSerializerProvider(
    val provider: (List<KSerializer<*>>) -> KSerializer<*>,
) : SerializerProvider() {
    override fun serializerFor(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> {
        return provider(typeArgumentsSerializers)
    }
}

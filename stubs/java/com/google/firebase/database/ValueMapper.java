// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// Maps between the app's values and the JSON tree as Firebase does: a class maps through its public
// getters/setters and public fields (no statics), numbers are read into the declared type, null and
// empty values are not stored, children are ordered by key (32-bit integer keys first). Gson reads
// and writes the JSON text; integral numbers are written without a fraction or exponent.
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private static final String TAG = "FirebaseDatabase";

    /** Firebase child order: keys that are 32-bit integers, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private ValueMapper() {
    }

    // ---- JSON text <-> tree ----

    static Object parse(String json) {
        return fromJson(JsonParser.parseString(json.isEmpty() ? "null" : json));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                Object value = fromJson(e.getValue());
                if (value != null) map.put(e.getKey(), value);
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            int index = 0;
            for (JsonElement item : element.getAsJsonArray()) {
                Object value = fromJson(item);
                if (value != null) map.put(String.valueOf(index), value);
                index++;
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isString()) return primitive.getAsString();
        String number = primitive.getAsString();
        if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException ignored) {
                // too large for a long: read as a double below
            }
        }
        return Double.parseDouble(number);
    }

    static String toJson(Object tree) {
        try {
            StringWriter out = new StringWriter();
            JsonWriter writer = new JsonWriter(out);
            write(writer, tree);
            writer.flush();
            return out.toString();
        } catch (IOException | IllegalArgumentException e) {
            throw new DatabaseException("Cannot write value as JSON: " + tree, e);
        }
    }

    private static void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                writer.name((String) e.getKey());
                write(writer, e.getValue());
            }
            writer.endObject();
        } else if (value instanceof List) {
            writer.beginArray();
            for (Object item : (List<?>) value) write(writer, item);
            writer.endArray();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Long) {
            writer.value((long) (Long) value);
        } else {
            double d = (Double) value;
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) writer.value((long) d);
            else writer.value(d);
        }
    }

    // ---- Java value -> tree (Map / List / Long / Double / String / Boolean) ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Short and Byte are stored as longs, while the real mapper rejects them and accepts only
        // int, long, float and double.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number, NaN and Infinity cannot be stored: " + value);
            }
            return d;
        }
        if (value instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                Object child = toTree(e.getValue());
                if (child != null) map.put((String) e.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Any Collection is written as a list, while the real mapper throws for collections that
        // are not Lists.
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toTree(item));
            return list.isEmpty() ? null : list;
        }
        return bean(value.getClass()).toTree(value);
    }

    // ---- tree -> Java value ----

    /** Plain Java form: maps with mostly-dense integer keys become lists, as getValue() gives them. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean arrayLike = true;
        for (Object key : map.keySet()) {
            Integer index = intKey((String) key);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof WildcardType) return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            ParameterizedType generic = (ParameterizedType) type;
            Class<?> raw = (Class<?>) generic.getRawType();
            Type[] args = generic.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                if (args[0] != String.class) throw new DatabaseException("Only Maps with String keys are supported");
                Map<String, Object> result = new HashMap<>();
                for (Map.Entry<?, ?> e : asMap(node, type).entrySet()) {
                    result.put((String) e.getKey(), convert(e.getValue(), args[1]));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> result = new ArrayList<>();
                for (Object item : asList(node, type)) result.add(convert(item, args[0]));
                return result;
            }
            throw new DatabaseException("Class " + raw.getName() + " has generic type parameters, please use"
                    + " GenericTypeIndicator instead");
        }
        if (!(type instanceof Class)) return plain(node);
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return plain(node);
        if (c == String.class) return checked(node, String.class, c);
        if (c == Boolean.class || c == boolean.class) return checked(node, Boolean.class, c);
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) return number(node, c);
        if (c.isEnum()) {
            String name = (String) checked(node, String.class, c);
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + name + "\"");
        }
        if (Map.class.isAssignableFrom(c)) return plain(asMap(node, c));
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> result = new ArrayList<>();
            for (Object item : asList(node, c)) result.add(plain(item));
            return result;
        }
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        return bean(c).fromTree(asMap(node, c));
    }

    private static Object number(Object node, Class<?> c) {
        Number n = (Number) checked(node, Number.class, c);
        if (c == Long.class || c == long.class) {
            if (n instanceof Long) return n;
            double d = n.doubleValue();
            if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return (long) d;
            throw new DatabaseException("Numeric value out of 64-bit long range: " + d);
        }
        if (c == Integer.class || c == int.class) {
            double d = n.doubleValue();
            if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return n.intValue();
            throw new DatabaseException("Numeric value out of 32-bit integer range: " + d);
        }
        if (c == Double.class || c == double.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        if (c == Short.class || c == short.class) return n.shortValue();
        if (c == Byte.class || c == byte.class) return n.byteValue();
        if (c == Number.class) return n;
        throw new DatabaseException("Deserializing values to " + c.getName() + " is not supported");
    }

    private static Object checked(Object node, Class<?> expected, Type target) {
        if (expected.isInstance(node)) return node;
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + target);
    }

    private static Map<?, ?> asMap(Object node, Type target) {
        return (Map<?, ?>) checked(node, Map.class, target);
    }

    private static List<Object> asList(Object node, Type target) {
        Object plain = plain(asMap(node, target));
        if (plain instanceof List) {
            @SuppressWarnings("unchecked") List<Object> list = (List<Object>) plain;
            return list;
        }
        throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass().getName());
    }

    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static synchronized Bean bean(Class<?> c) {
        Bean bean = BEANS.get(c);
        if (bean == null) {
            bean = new Bean(c);
            BEANS.put(c, bean);
        }
        return bean;
    }

    /** The properties of one class: getters and public fields to write, setters and fields to read. */
    private static final class Bean {
        final Class<?> type;
        final Map<String, Method> getters = new TreeMap<>();
        final Map<String, Field> fields = new TreeMap<>();
        final Map<String, Method> setters = new HashMap<>();   // keyed by lower-case property name
        final Map<String, Field> settableFields = new HashMap<>();
        final boolean ignoreExtra;

        Bean(Class<?> type) {
            this.type = type;
            this.ignoreExtra = type.isAnnotationPresent(IgnoreExtraProperties.class);
            for (Method m : type.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                String name = m.getName();
                if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class) {
                    // A second getter for the same property name replaces the first (getURL and
                    // getUrl both give "url"), while the real mapper throws for conflicting
                    // getters.
                    if (name.startsWith("get") && name.length() > 3) getters.put(propertyName(name.substring(3)), m);
                    else if (name.startsWith("is") && name.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        getters.put(propertyName(name.substring(2)), m);
                    }
                }
            }
            for (Method m : type.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) continue;
                if (!m.getName().startsWith("set") || m.getName().length() <= 3) continue;
                String property = propertyName(m.getName().substring(3));
                String key = property.toLowerCase(Locale.US);
                Method getter = getters.get(property);
                Method known = setters.get(key);
                // Overloaded setters: keep the one taking the getter's type.
                if (known == null || (getter != null && m.getParameterTypes()[0] == getter.getReturnType())) {
                    setters.put(key, m);
                }
            }
            for (Field f : type.getFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                fields.put(f.getName(), f);
                if (!Modifier.isFinal(modifiers)) settableFields.put(f.getName().toLowerCase(Locale.US), f);
            }
            // As the SDK does, a known property (one with a public getter) without a setter is read
            // into its private field of the same name, found up the class hierarchy.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int modifiers = f.getModifiers();
                    String key = f.getName().toLowerCase(Locale.US);
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !getters.containsKey(f.getName())
                            || setters.containsKey(key) || settableFields.containsKey(key)) continue;
                    f.setAccessible(true);
                    settableFields.put(key, f);
                }
            }
        }

        /** "BtcWallet" -> "btcWallet", "URL" -> "url": the leading capitals are lower-cased. */
        private static String propertyName(String name) {
            char[] chars = name.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        Object toTree(Object value) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            try {
                for (Map.Entry<String, Method> e : getters.entrySet()) {
                    Object child = ValueMapper.toTree(e.getValue().invoke(value));
                    if (child != null) map.put(e.getKey(), child);
                }
                for (Map.Entry<String, Field> e : fields.entrySet()) {
                    if (map.containsKey(e.getKey())) continue;
                    Object child = ValueMapper.toTree(e.getValue().get(value));
                    if (child != null) map.put(e.getKey(), child);
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to read a property of " + type.getName(), e);
            }
            // A class with no properties maps to null, so nothing is stored, while the real mapper
            // throws "No properties to serialize found on class".
            return map.isEmpty() ? null : map;
        }

        Object fromTree(Map<?, ?> node) {
            Object instance;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not create " + type.getName(), e);
            }
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = ((String) e.getKey()).toLowerCase(Locale.US);
                try {
                    Method setter = setters.get(key);
                    Field field = settableFields.get(key);
                    if (setter != null) {
                        Object value = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                        if (value != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(instance, value);
                    } else if (field != null) {
                        Object value = convert(e.getValue(), field.getGenericType());
                        if (value != null || !field.getType().isPrimitive()) field.set(instance, value);
                    } else if (!ignoreExtra) {
                        Log.w(TAG, "No setter/field for " + e.getKey() + " found on class " + type.getName());
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new DatabaseException("Failed to set property " + e.getKey() + " of " + type.getName(), ex);
                }
            }
            return instance;
        }
    }
}

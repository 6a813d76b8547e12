/*
 * Stand-in for React Native's view manager (the host; see README). Rule: createView makes the view
 * through createViewInstance and gives it the React tag as its id; updateProperties calls, for each
 * prop, the public @ReactProp setter of that name with the value converted to its parameter type
 * (null gives 0 or false for primitives); props with no setter are ignored.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    public void updateProperties(T view, ReadableMap props) {
        props.toHashMap().forEach((key, plain) -> {
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key)) {
                    setProp(method, view, props, key, plain == null);
                }
            }
        });
    }

    private void setProp(Method method, T view, ReadableMap props, String key, boolean isNull) {
        Class<?> type = method.getParameterTypes()[1];
        Object value;
        if (isNull) {
            value = type == boolean.class ? (Object) false : type.isPrimitive() ? (Object) 0 : null;
        } else if (type == double.class || type == Double.class) {
            value = props.getDouble(key);
        } else if (type == float.class || type == Float.class) {
            value = (float) props.getDouble(key);
        } else if (type == int.class || type == Integer.class) {
            value = props.getInt(key);
        } else if (type == boolean.class || type == Boolean.class) {
            value = props.getBoolean(key);
        } else if (type == String.class) {
            value = props.getString(key);
        } else if (type == ReadableArray.class) {
            value = props.getArray(key);
        } else {
            value = props.getMap(key);
        }
        try {
            method.invoke(this, view, value);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error while updating property '" + key + "' of " + getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

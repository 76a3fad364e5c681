/*
 * Stand-in for the platform's SpringBeanUtils: copies the properties of the same name between value
 * objects and entities, through Spring's bean introspection. A collection property whose element type
 * differs between source and target (e.g. List<XVO> to Set<XEO>) is copied element by element into
 * new beans of the target's element type.
 */
package com.evravan.base.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

public class SpringBeanUtils {

	public Object populateVOToEO(Object valueObject, Object entityObject) throws Exception {
		copy(valueObject, entityObject);
		return entityObject;
	}

	public Object populateEOToVO(Object entityObject, Object valueObject) throws Exception {
		copy(entityObject, valueObject);
		return valueObject;
	}

	/** Adds to entityObjectList (a new list when null) one entity of prototype's class per value object. */
	public <T> List<T> populateVOListToEOList(List<?> valueObjectList, List<T> entityObjectList, Object prototype)
			throws Exception {
		return copyList(valueObjectList, entityObjectList, prototype.getClass());
	}

	/** Adds to valueObjectList (a new list when null) one value object of prototype's class per entity. */
	public <T> List<T> populateEOListToVOList(List<?> entityObjectList, List<T> valueObjectList, Object prototype)
			throws Exception {
		return copyList(entityObjectList, valueObjectList, prototype.getClass());
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> copyList(List<?> sources, List<T> targets, Class<?> targetClass) throws Exception {
		List<T> result = targets == null ? new ArrayList<>() : targets;
		for (Object source : sources) {
			result.add((T) copyToNew(source, targetClass));
		}
		return result;
	}

	private Object copyToNew(Object source, Class<?> targetClass) throws Exception {
		if (source == null) {
			return null;
		}
		Object target = BeanUtils.instantiateClass(targetClass);
		copy(source, target);
		return target;
	}

	private void copy(Object source, Object target) throws Exception {
		for (PropertyDescriptor targetProperty : BeanUtils.getPropertyDescriptors(target.getClass())) {
			Method writer = targetProperty.getWriteMethod();
			PropertyDescriptor sourceProperty = BeanUtils.getPropertyDescriptor(source.getClass(),
					targetProperty.getName());
			if (writer == null || sourceProperty == null || sourceProperty.getReadMethod() == null) {
				continue;
			}
			Method reader = sourceProperty.getReadMethod();
			Object value = reader.invoke(source);
			Type targetType = writer.getGenericParameterTypes()[0];
			Class<?> targetElement = elementClass(targetType);
			if (value instanceof Collection && targetElement != null
					&& !targetElement.equals(elementClass(reader.getGenericReturnType()))) {
				value = copyCollection((Collection<?>) value, writer.getParameterTypes()[0], targetElement);
			} else if (!ClassUtils.isAssignable(writer.getParameterTypes()[0], reader.getReturnType())
					|| (value == null && writer.getParameterTypes()[0].isPrimitive())) {
				continue;
			}
			writer.invoke(target, value);
		}
	}

	private Collection<Object> copyCollection(Collection<?> sources, Class<?> collectionType, Class<?> elementClass)
			throws Exception {
		Collection<Object> targets = Set.class.isAssignableFrom(collectionType) ? new LinkedHashSet<>()
				: new ArrayList<>();
		for (Object source : sources) {
			targets.add(copyToNew(source, elementClass));
		}
		return targets;
	}

	/** The element class of a Collection<E> type, or null for other types. */
	private static Class<?> elementClass(Type type) {
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterized = (ParameterizedType) type;
			if (parameterized.getRawType() instanceof Class
					&& Collection.class.isAssignableFrom((Class<?>) parameterized.getRawType())
					&& parameterized.getActualTypeArguments()[0] instanceof Class) {
				return (Class<?>) parameterized.getActualTypeArguments()[0];
			}
		}
		return null;
	}
}

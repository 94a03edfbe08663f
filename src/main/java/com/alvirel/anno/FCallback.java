package com.alvirel.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标注一个方法是被哪些类回调的(只作说明,不参与运行) */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface FCallback {
	/** 调用方 */
	Class<?>[] name() default {};

	/** 同name,可省略属性名 */
	Class<?>[] value() default {};
}

package com.orange.aevent.util;

import com.orange.aevent.commands.ForwardCommand;
import com.orange.aevent.commands.ForwardCommandWith;
import com.orange.aevent.commands.ForwardCommandWith2Params;

import java.util.List;

public class ClassUtils {

	// general utilities
	
	/**
	 * @param A
	 * @param B
	 * @return True if A <: B and B <:A
	 */
	public static boolean isSameClass(Class A,Class B) {
		// Two classes that are each assignable from the other are the same class; a null on either
		// side gives false.
		if (A==null || B==null) return false;
		return (A.isAssignableFrom(B) && B.isAssignableFrom(A));
	}

	public static boolean isSameClass(Object o1,Object o2) {
		if (o1!=null && o2!=null) {
			Class A=o1.getClass();
			Class B=o2.getClass();
			return ClassUtils.isSameClass(A, B);
		} else {
			return false;
		}
	}

	/**
	 * @return True if list contains an instance of the same class as b, False if not
	 */
	public static boolean containsSameClass(List<?> list,Object b) {
		if (list!=null && !list.isEmpty() && b!=null) {
			for (Object a : list) {
				if (isSameClass(a, b)) return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Check if an object is a Forward Command
	 * @param o
	 * @return true if ForwardCommand, ForwardCommandWith<T>, or ForwardCommandWith2Params<R,S> instance
	 */
	public static boolean isAnyForwardCommand(Object o) {
		
		boolean result=false;
		
		if (o != null) {
			if (o instanceof ForwardCommand) {
				result=true;
			} else if (o instanceof ForwardCommandWith) {
				result=true;
			} else if (o instanceof ForwardCommandWith2Params) {
				result=true;
			}
		}
		
		return result;
	}
		
	
}

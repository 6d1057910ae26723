/*
 * Serializable name/value pair ordered by name, then value, so parameter lists can be sorted.
 */
package com.mitevex.weibo.tengxun;

import java.io.Serializable;

public class QParameter implements Serializable, Comparable {

	private static final long serialVersionUID = 5164951358145483848L;

	String mName;
	String mValue;

	public QParameter(String name, String value) {
		mName = name;
		mValue = value;
	}

	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (this == object)
			return true;
		if (!(object instanceof QParameter))
			return false;
		QParameter qp = (QParameter) object;
		// Both fields must be non-null here, or a NullPointerException is thrown.
		return mName.equals(qp.mName) && mValue.equals(qp.mValue);
	}

	public int compareTo(Object object) {
		QParameter qp = (QParameter) object;
		int i = mName.compareTo(qp.mName);

		// A tie on name falls back to value: (a,2) sorts after (a,1).
		if (i == 0)
			i = mValue.compareTo(qp.mValue);
		return i;
	}
}

/*
 * Holds two values that never change after creation, made only through the static factory.
 * Equality and hashing go by the values, and two null members count as equal.
 */
package com.meituan.android.walle;

final class Pair<A, B> {
    /**
     * 创建一个新的实例 (实例只能通过工厂方法创建)
     *
     * @param compareFirst  compareFirst值
     * @param compareSecond compareSecond值
     * @return 新创建的实例
     */
    public static <A, B> Pair<A, B> of(A compareFirst, B compareSecond) {
        return new Pair<>(compareFirst, compareSecond);
    }

    /**
     * first来自于当前类的构造函数
     */
    private final A first;

    /**
     * second来自于当前类的构造函数
     */
    private final B second;

    private Pair(A compareFirst, B compareSecond) {
        this.first = compareFirst;
        this.second = compareSecond;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    /**
     * @return 由first与second的hash组合而成的hash
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        // 如果是null返回0,分别取得first与second的hash
        int result = prime + (this.first == null ? 0 : this.first.hashCode());
        // A null member adds 0, so a pair of two nulls hashes to (31 + 0) * 31 + 0 = 961, and
        // pairs with equal members always hash alike.
        result = prime * result + (this.second == null ? 0 : this.second.hashCode());
        return result;
    }

    /**
     * @return 相等返回true，否则返回false
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object anotherObject) {
        if (this == anotherObject) {// 判断引用是否指向内存相同对象
            return true;
        }
        if (anotherObject == null) {
            return false;
        }
        // Uses a class comparison rather than instanceof, so an instance equals only another Pair.
        if (getClass() != anotherObject.getClass()) {
            return false;
        }

        final Pair other = (Pair) anotherObject;
        // Null members match only null, and non-null members are compared with their own equals,
        // in step with hashCode so equal pairs share a hash.
        if (this.first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!this.first.equals(other.first)) {
            return false;
        }

        if (this.second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!this.second.equals(other.second)) {
            return false;
        }

        return true;
    }

}

package com.meituan.android.walle;

/**
 * An immutable pair whose equals and hashCode compare both values; either value may be null.
 */
final class b<A, B> {
    /**
     * 创建一个新的实例 (实例只能通过工厂方法创建)
     *
     * @param compareFirst  compareFirst值
     * @param compareSecond compareSecond值
     * @return 新创建的实例
     */
    public static <A, B> b<A, B> a(A compareFirst, B compareSecond) {
        return new b<>(compareFirst, compareSecond);
    }

    /**
     * a来自于当前类的构造函数
     */
    private final A a;

    /**
     * b来自于当前类的构造函数
     */
    private final B b;

    private b(A compareFirst, B compareSecond) {
        this.a = compareFirst;
        this.b = compareSecond;
    }

    public A a() {
        return a;
    }

    public B b() {
        return b;
    }

    /**
     * @return 由a与b的hash组合而成的hash
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        // 如果是null返回0,分别取得a与b的hash
        int result = prime + (this.a == null ? 0 : this.a.hashCode());
        // With both values null the hash is 31 * (31 + 0) + 0 = 961.
        result = prime * result + (this.b == null ? 0 : this.b.hashCode());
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
        // Uses a class comparison rather than instanceof, so an instance equals only another b.
        if (getClass() != anotherObject.getClass()) {
            return false;
        }

        final b other = (b) anotherObject;
        if (this.a == null) {
            if (other.a != null) {
                return false;
            }
        } else if (!this.a.equals(other.a)) {
            return false;
        }

        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
        } else if (!this.b.equals(other.b)) {
            return false;
        }

        return true;
    }

}

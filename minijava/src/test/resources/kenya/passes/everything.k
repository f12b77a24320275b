const int LIMIT = 3;
const double HALF = 0.5;
const String GREETING = "hi";
enum Day { MON, TUE, WED }
const Day PAYDAY = Day.WED;
class Point { int x; int y = 2; }
class Box<T> { T item; int count; }
class Line { Point a; Point b; }

int fib(int n) {
    if (n < 2) {
        return n;
    }
    return fib(n - 1) + fib(n - 2);
}

<T> T first(T[] xs) {
    return xs[0];
}

String name(Day d) {
    String s = "";
    switch (d) {
        case MON: {
            s = "monday";
        }
        case TUE: {
            s = s + "tuesday";
            break;
        }
        default: {
            s = "other";
        }
    }
    return s;
}

int findFirstOver(int[] xs, int limit) {
    for (int i = 0; i < xs.length; i++) {
        if (xs[i] > limit) {
            return i;
        }
    }
    return -1;
}

void main() {
    println(GREETING + " " + LIMIT + " " + HALF);
    int i = 0;
    while (true) {
        i++;
        if (i >= LIMIT) {
            break;
        }
    }
    println(i);
    for (int k = 0; k < 3; ++k) {
        if (k == 0) {
            println("zero");
        } else if (k == 1) {
            println("one");
        } else {
            println("many");
        }
    }
    println(fib(10));
    Point p;
    p.x = 4;
    println(p.x + p.y);
    Line l;
    l.a.x = 7;
    println(l.a.x + l.b.x);
    Box<String> b;
    b.item = "thing";
    b.count++;
    println(b.item + b.count);
    Day d = Day.MON;
    println(name(d));
    println(name(Day.TUE));
    println(name(PAYDAY));
    int[] xs = {5, 10, 15};
    println(xs.length);
    println(findFirstOver(xs, 7));
    int[][] grid = new int[2][3];
    grid[1][2] = 9;
    println(grid[1][2] + grid[0][0] + grid.length + grid[0].length);
    int[][] jag = new int[3][];
    jag[0] = xs;
    println(jag[0][1]);
    println(jag[1] == null);
    double[][] m = {{1, 2}, {3.5}};
    println(m[1][0] + m[0][1]);
    char c = 'a';
    c++;
    char e = c + 2;
    println(c);
    println(e);
    println(c + 1);
    println("x" + c + 1);
    println(intToChar(charToInt('A') + 2));
    String s = "ab";
    s = s + 'c' + 1.5 + true;
    println(s);
    println(s == "abc1.5true");
    Point[] ps = new Point[1];
    ps[0] = p;
    ps[0].x = 11;
    println(p.x);
    String[] words = {"w1", "w2"};
    println(first(words));
    println(7 / 2 + 7 % 3 - 1);
    println(7.0 / 2);
    println(-i + +i);
    println(!(true && false) ^ false || false);
    println(sqrt(16.0) + cos(0.0) + exp(0.0) + log(1.0));
    println(ceil(2.1) + floor(2.9));
    char[] cs = {'o', 'k'};
    println(charsToString(cs));
    int[] copy = new int[3];
    arraycopy(xs, copy);
    println(copy[2]);
    assert i == LIMIT : "never";
    println("done");
}

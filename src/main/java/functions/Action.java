package functions;

public interface Action {

    Object invoke();
}

package it.ennova.zerxconf;

public final class R
{
    private R()
    {
    }
}

package it.bririno.zerxconf;

public final class R
{
    private R()
    {
    }
}
